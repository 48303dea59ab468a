package com.veldelin.passport.web.cache.passport;

/**
 * Outcome of one cache call: t holds a fetched value, opResult holds the success of a write or
 * delete, and errorReason holds why the call failed.
 */
public class MemcachedResult<T>{


	/**
	 * return object
	 */
	private T t;

	/**
	 * true : set/delete successful, false : set/delete failed
	 */
	private Boolean opResult;

	/**
	 * op failed reason
	 */
	private String errorReason;

	/**
	 * errorReason value that marks a timed-out call.
	 */
	public static final String ERROR_TIMEOUT = "timeout";

	
	
	/**
	 * @param t the t to set
	 */
	public void setT(T t) {
		this.t = t;
	}

	/**
	 * @return the t
	 */
	public T getT() {
		return t;
	}

	/**
	 * @param opResult the opResult to set
	 */
	public void setOpResult(Boolean opResult) {
		this.opResult = opResult;
	}

	/**
	 * @return the opResult
	 */
	public Boolean getOpResult() {
		return opResult;
	}

	/**
	 * @param errorReason the errorReason to set
	 */
	public void setErrorReason(String errorReason) {
		this.errorReason = errorReason;
	}

	/**
	 * @return the errorReason
	 */
	public String getErrorReason() {
		return errorReason;
	}

	
}
