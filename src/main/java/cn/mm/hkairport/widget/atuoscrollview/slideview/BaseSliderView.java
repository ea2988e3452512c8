package cn.mm.hkairport.widget.atuoscrollview.slideview;

/**
 * One page of an image slider; its clicks go to an OnSliderClickListener.
 */
public abstract class BaseSliderView {

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }
}
