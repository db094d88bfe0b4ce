package un.accounts.cashDeclIn;

/**
 * Constants of the cashDeclIn document.
 */
public interface C_cashDeclIn {
}
