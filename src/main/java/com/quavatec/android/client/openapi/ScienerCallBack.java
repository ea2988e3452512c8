/*
 * Callback contract with one method per event. It covers a device found during a scan with an int
 * signal value, a connection, a disconnection, a series of operation successes, an int progress
 * report, and errors given by an int code. Implementers receive the BluetoothDevice and the values
 * exactly as the caller passes them.
 */
package com.quavatec.android.client.openapi;

import android.bluetooth.BluetoothDevice;

public interface ScienerCallBack {
	/**
	 * 功能描述: 返回扫描回调<br>
	 */
	public void foundDeviceCallBack(BluetoothDevice device,int signal);
	/**
	 * 功能描述: 返回连接回调<br>
	 */
	public void connectCallBack(BluetoothDevice device);
	
	public void unlockSuccessCallBack(BluetoothDevice device,int lockTime);
	
	/**
	 * 功能描述: 设置管理员密码成功的返回<br>
	 */
	public void addAdminSuccessCallBack(String lockName, BluetoothDevice device, String adminPassword,String managePassword,byte[] lockFlagPos,byte[] aesKeyStr);
	public void synPwdSuccessCallBack(BluetoothDevice device, String passwords);
	/**
	 * The progress value is a plain int; its range is set by whichever code invokes this.
	 */
	public void synPwdProgressCallBack(int progress);
	public void setNormalUserPasswordSuccessCallBack();
	public void clearNormalUserPasswordSuccessCallBack();
	public void readNormalUserPasswordSuccessCallBack(String passwordCount);
	//设置普通删除密码
	public void setDeletePasswordSuccessCallBack(String pwd);
	//设置删除指定个密码
	public void removeSingleNormalUserPasswordSuccessCallBack();
	public void setAdminKeyboardPasswordSuccessCallBack(BluetoothDevice device, String password);
	
	public void calibationTimeSuccessCallBack();
	public void getLockVersionCallBack(int protocolType);
	
	/**
	 * 功能描述: 出错回调<br>
	 */
	public void errorCallBack(int errorCode);
	/**
	 * 功能描述: 断连回调<br>
	 */
	public void disconnectCallBack();
	
}
