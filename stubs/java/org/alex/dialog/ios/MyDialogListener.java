// Stand-in for org.alex.dialog.ios.MyDialogListener (the unserved StyledDialog library): the two buttons of an alert.
package org.alex.dialog.ios;

public abstract class MyDialogListener {

    /** 第一个按钮（确定） */
    public abstract void onFirst();

    /** 第二个按钮（取消） */
    public abstract void onSecond();
}
