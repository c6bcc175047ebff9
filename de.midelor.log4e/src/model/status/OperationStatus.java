package model.status;

/**
 * The outcome of an edit, handed to it to be filled in: a code such as
 * ASTUtil.ONLY_EXPRESSION_IN_IF, 0 when nothing special happened.
 */
public class OperationStatus {

	/**
	 * Stays 0 until setCode is called.
	 */
	private int code;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}
}
