/*
 * Defines status codes as long constants, with OK as zero.
 */
package cn.com.ixsanix.client.common;

public class GxStatus {
	// --------- 以下是通用状态码 ---------
	public static final long OK = 0x00000000l; // 操作成功

}
