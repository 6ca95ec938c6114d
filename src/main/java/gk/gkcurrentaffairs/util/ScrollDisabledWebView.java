/*
 * A WebView whose scrolling is governed by the private scrollEnabled flag, which starts false and
 * is never changed in this class, so the overrides below drop every scroll.
 */
package gk.gkcurrentaffairs.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.webkit.WebView;

public class ScrollDisabledWebView extends WebView{

    private boolean scrollEnabled=false;
    public ScrollDisabledWebView(Context context){
        super(context);
        initView(context);
    }
    public ScrollDisabledWebView(Context context,AttributeSet attrs){
        super(context,attrs);
        initView(context);
    }
    private void initView(Context context)
    {
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void computeScroll(){
        // Skipping super stops the scroller from advancing a fling or an animated scroll.
        if(scrollEnabled){
            super.computeScroll();
        }
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent){
        // Returning false without calling super keeps drag and over-scroll deltas from moving the
        // content.
        if(scrollEnabled){
            return super.overScrollBy(deltaX,deltaY,scrollX,scrollY,scrollRangeX,scrollRangeY,maxOverScrollX,maxOverScrollY,isTouchEvent);
        }else{
            return false;
        }
    }

    @Override
    public void scrollTo(int x,int y){
        // Programmatic scrolls, including ones the WebView makes itself, are ignored too.
        if(scrollEnabled){
            super.scrollTo(x,y);
        }
    }
}
