/*
 * Groups integer option codes into nested classes, one class per setting: key algorithm, key
 * usage, data type, envelope signing, green channel, data attachment and certificate attachment.
 * Classes nested in an interface are implicitly public and static, so callers reach a code as
 * GxConstants.KeyAlg.SM2 without any instance.
 */
package cn.com.ixsanix.client.common;

public interface GxConstants {

    /**
     * 密钥算法
     */
    class KeyAlg {

        public static final int SM2 = 1; //SM2国密算法

        public static final int RSA = 2; //RSA算法

    }

    /**
     * key的用途
     */
    class KeyUsage {

        public static final int SIGN = 1; //用于签名（SM2、RSA）

        public static final int ENCRYPT = 2; //用于加密（SM2、RSA）

    }

    /**
     * 原文类型
     */
    class DataType {

        /**
         * Values repeat across classes: DataType.DIGEST, KeyUsage.SIGN and KeyAlg.SM2 are all 1. A
         * bare int therefore means nothing without knowing which class it came from.
         */
        public static final int PLAINTEXT = 0; // 原文

        public static final int DIGEST = 1; // 摘要

    }

    /**
     * 信封
     */
    class Envelope {

        public static final int SIGN = 1; //签名

        public static final int NOSIGN = 0; // 不签名

    }

    /**
     * 绿色通道
     */
    class Greenpass {

        /**
         * The eight codes run from 0 to 7, and each name only spells out its number.
         */
        public static final int ZERO = 0;

        public static final int ONE = 1;

        public static final int TWO = 2;

        public static final int THREE = 3;

        public static final int FOUR = 4;

        public static final int FIVE = 5;

        public static final int SIX = 6;

        public static final int SEVEN = 7;

    }

    /**
     * 分离附加
     */
    class DataAttach {

        public static final int DETACH = 0; //签名分离

        public static final int ATTACH = 1; //签名附加

    }

    /**
     * 证书附加
     */
    class CertAttach {

        public static final int CERT = 0; //证书

        public static final int CERTCHAIN = 1; //证书链

    }

}
