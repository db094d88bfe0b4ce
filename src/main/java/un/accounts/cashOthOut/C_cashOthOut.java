package un.accounts.cashOthOut;

/**
 * Constants of the cashOthOut document.
 */
public interface C_cashOthOut {
}
