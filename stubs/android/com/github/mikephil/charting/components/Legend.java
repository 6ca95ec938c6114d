// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves (JitPack only).
// Legend: the colour keys with their labels under the chart.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
