package un.accounts.CreditingWhsGua;

/**
 * Constants of the CreditingWhsGua document.
 */
public interface C_CreditingWhsGua {
}
