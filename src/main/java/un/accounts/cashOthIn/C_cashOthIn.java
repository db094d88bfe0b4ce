package un.accounts.cashOthIn;

/**
 * Constants of the cashOthIn document.
 */
public interface C_cashOthIn {
}
