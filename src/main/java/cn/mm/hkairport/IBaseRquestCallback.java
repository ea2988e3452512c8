/*
 * Callback that receives either a typed result or an error message.
 */
package cn.mm.hkairport;

public interface IBaseRquestCallback<T> {
    void onSuccess(T t);

    void onError(String message);
}
