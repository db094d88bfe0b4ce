package un.accounts.DebitingCreAcc;

/**
 * Constants of the DebitingCreAcc document.
 */
public interface C_DebitingCreAcc {
}
