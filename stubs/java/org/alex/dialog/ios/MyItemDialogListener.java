// Stand-in for org.alex.dialog.ios.MyItemDialogListener (the unserved StyledDialog library): a tap on one row of an item dialog.
package org.alex.dialog.ios;

public abstract class MyItemDialogListener {

    public abstract void onItemClick(CharSequence text, int position);
}
