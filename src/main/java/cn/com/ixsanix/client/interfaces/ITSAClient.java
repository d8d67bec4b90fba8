/*
 * Declares the timestamp service contract. Overloads create a timestamp from bytes or a string,
 * optionally with digest algorithm and request type. Other overloads verify a timestamp with or
 * without original data, algorithm and Base64 certificate. One call reads a timestamp's time as a
 * Date.
 */
package cn.com.ixsanix.client.interfaces;

import cn.com.ixsanix.client.entity.GxTSA;
import cn.com.ixsanix.client.exception.IXSANIXException;

import java.util.Date;

/**
 * 时间戳服务接口
 */
public interface ITSAClient {

    GxTSA createTimestamp(byte[] data, String algo, String reqType) throws IXSANIXException;

    GxTSA createTimestamp(byte[] data, String algo) throws IXSANIXException;

    GxTSA createTimestamp(String data) throws IXSANIXException;

    GxTSA createTimestamp(String data, String algo, String reqType) throws IXSANIXException;

    GxTSA verifyTimestamp(String originData, String timestamp, String algo, String base64Cert) throws IXSANIXException;

    GxTSA verifyTimestamp(String timestamp) throws IXSANIXException;

    GxTSA verifyTimestamp(String originData, String timestamp) throws IXSANIXException;

    Date parseTimeStamp(String timeStamp) throws IXSANIXException;
}
