/*
 * Empty interface used as the upper bound of Presenter's view type. Implementing it adds no
 * methods.
 */
package cn.mm.framework.mvp;

public interface MvpView {
}
