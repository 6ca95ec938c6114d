// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves (JitPack only).
// YAxis: a vertical value axis (a bar chart has one on each side).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
