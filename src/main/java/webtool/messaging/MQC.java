/*
 * Groups integer option constants by name prefix (MQPMO_, MQRO_, MQOO_, MQGMO_, MQMO_, MQCNO_,
 * MQMT_) plus a wait value and two 24-byte arrays. Inside each prefix the nonzero values are
 * single bits, except the MQRO_ WITH_DATA and WITH_FULL_DATA entries, which are sums of bits, so
 * options of one prefix are combined with bitwise OR and tested with AND. The same number recurs
 * across prefixes, for example 2048 is MQPMO_SET_ALL_CONTEXT, MQRO_COD, MQOO_SET_ALL_CONTEXT and
 * MQGMO_BROWSE_MSG_UNDER_CURSOR, so a value only has meaning inside its own group.
 */
package webtool.messaging;

public interface MQC {
	public static final int MQPMO_SYNCPOINT = 2;
	public static final int MQPMO_NO_SYNCPOINT = 4;
	public static final int MQPMO_NO_CONTEXT = 16384;
	public static final int MQPMO_DEFAULT_CONTEXT = 32;
	public static final int MQPMO_SET_IDENTITY_CONTEXT = 1024;
	public static final int MQPMO_SET_ALL_CONTEXT = 2048;	
	public static final int MQPMO_FAIL_IF_QUIESCING = 8192;
	public static final int MQPMO_NEW_MSG_ID = 64;
	public static final int MQPMO_NEW_CORREL_ID = 128;
	public static final int MQPMO_LOGICAL_ORDER = 32768;
	public static final int MQPMO_ALTERNATE_USER_AUTHORITY=4096;
	public static final int MQPMO_RESOLVE_LOCAL_Q=262144;
  
  public static final int MQRO_EXCEPTION=16777216;
  /**
   * Each WITH_DATA value includes its base bit, so 16777216+33554432 = 50331648 still tests true
   * against MQRO_EXCEPTION; the WITH_FULL_DATA sum 16777216+100663296 also contains the 33554432
   * bit, because 100663296 = 33554432+67108864. The same holds for EXPIRATION, COA (256+1536 =
   * 256+512+1024) and COD (2048+12288 = 2048+4096+8192).
   */
  public static final int MQRO_EXCEPTION_WITH_DATA=16777216+33554432;
  public static final int MQRO_EXCEPTION_WITH_FULL_DATA=16777216+100663296;
  public static final int MQRO_EXPIRATION=2097152;
  public static final int MQRO_EXPIRATION_WITH_DATA=2097152+4194304;
  public static final int MQRO_EXPIRATION_WITH_FULL_DATA=2097152+12582912;
  public static final int MQRO_COA=256;
  public static final int MQRO_COA_WITH_DATA=256+512;
  public static final int MQRO_COA_WITH_FULL_DATA=256+1536;
  public static final int MQRO_COD=2048;
  public static final int MQRO_COD_WITH_DATA=2048+4096;
  public static final int MQRO_COD_WITH_FULL_DATA=2048+12288;
  
  /**
   * These zero entries add no bits when ORed in, so they are in effect whenever the matching
   * nonzero bit is absent and cannot be detected with an AND test.
   */
  public static final int MQRO_NEW_MSG_ID=0;
  public static final int MQRO_PASS_MSG_ID=128;
  public static final int MQRO_COPY_MSG_ID_TO_CORREL_ID=0;
  public static final int MQRO_PASS_CORREL_ID=64;
  public static final int MQRO_DEAD_LETTER_Q=0;
  public static final int MQRO_DISCARD_MSG=134217728;
  public static final int MQRO_PASS_DISCARD_AND_EXPIRY=16384;
  
  public static final int MQOO_OUTPUT=16;
  public static final int MQOO_PASS_IDENTITY_CONTEXT=256;
  public static final int MQOO_PASS_ALL_CONTEXT=512;
  public static final int MQOO_SET_IDENTITY_CONTEXT=1024;
  public static final int MQOO_SET_ALL_CONTEXT=2048;
  public static final int MQOO_ALTERNATE_USER_AUTHORITY=4096;
  public static final int MQOO_FAIL_IF_QUIESCING=8192;
  
  public static final int MQGMO_WAIT=1;
  /**
   * Zero, like MQMO_NONE, MQCNO_NONE and MQCNO_STANDARD_BINDING, so it only describes the absence
   * of the other bits in its group.
   */
  public static final int MQGMO_NO_WAIT=0;
  public static final int MQGMO_SYNCPOINT=2;
  public static final int MQGMO_NO_SYNCPOINT=4;
  public static final int MQGMO_BROWSE_FIRST=16;
  public static final int MQGMO_BROWSE_NEXT=32;
  public static final int MQGMO_BROWSE_MSG_UNDER_CURSOR=2048;
  public static final int MQGMO_MSG_UNDER_CURSOR=256;
  public static final int MQGMO_LOCK=512;
  public static final int MQGMO_UNLOCK=1024;
  public static final int MQGMO_ACCEPT_TRUNCATED_MSG=64;
  public static final int MQGMO_FAIL_IF_QUIESCING=8192;  
  public static final int MQGMO_CONVERT=16384;
    
  public static final int MQMO_MATCH_CORREL_ID=2;
  public static final int MQMO_MATCH_GROUP_ID=4;
  public static final int MQMO_MATCH_MSG_ID=1;
  public static final int MQMO_MATCH_MSG_SEQ_NUMBER=8;
  public static final int MQMO_NONE=0;
  
  public static final int MQOO_BROWSE=8;
  public static final int MQOO_INPUT_AS_Q_DEF=1;
  public static final int MQOO_INPUT_SHARED=2;
  public static final int MQOO_INPUT_EXCLUSIVE=4;
  
  public static final int MQCNO_NONE=0;
  public static final int MQCNO_FASTPATH_BINDING=1;
  public static final int MQCNO_STANDARD_BINDING=0;
  public static final int MQCNO_SHARED_BINDING=256;
  public static final int MQCNO_ISOLATED_BINDING=512;
  
  /**
   * The only negative constant here, so it cannot be combined with the bit flags and is meant as a
   * standalone value.
   */
  public static final int MQWI_UNLIMITED=-1;
  
  /**
   * Both arrays are 24 bytes long and left all zero.
   */
  public static final byte[] MQCI_NONE=new byte[24];
  public static final byte[] MQMI_NONE=new byte[24];
  
  public static final int MQMT_REQUEST=1;
  public static final int MQMT_REPLY=2;
  public static final int MQMT_DATAGRAM=8;
  public static final int MQMT_REPORT=4;
}
