/*
 * Fixed set of response error codes, each carrying its own numeric code, with NO_ERROR marking a
 * response that has no failure.
 */
package hu.taldarix.autrestlib.lib.response;

public enum ResponseErrorCode {
    NO_ERROR(800),
    ERROR_NO_NETWORK(901),
    ERROR_IO(902),
    ERROR_HTTP(903),
    ERROR_TASK_EXCEPTION(904),
    ERROR_GENERAL(910),
    ERROR_INVALID_RESPONSE(920),
    ERROR_RESPPREPROCESSOR_EXCEPTION(921),
    ERROR_ERRORMSG_RESPPREPROCESSOR_EXCEPTION(922),
    ERROR_REQPREPROCESSOR_EXCEPTION(923),
    ERROR_CACHE_KEY_NOT_FOUND(930),
    ERROR_CACHE_DISK(931),
    ERROR_CACHE_JSON(932),
    ERROR_INVALID_ERROR_RESPONSE(940);

    private int errorCode;

    ResponseErrorCode(int errorCode){
        this.errorCode = errorCode;
    }

    public int getErrorCode(){
        return errorCode;
    }

    /**
     * Linear search over values() for a matching numeric code, so getByCode(902) yields ERROR_IO,
     * while an unknown code such as 999 returns null, which callers must check.
     */
    public static ResponseErrorCode getByCode(int errorCode){
        for (ResponseErrorCode code : values()){
            if (code.getErrorCode() == errorCode){
                return code;
            }
        }
        return null;
    }
}
