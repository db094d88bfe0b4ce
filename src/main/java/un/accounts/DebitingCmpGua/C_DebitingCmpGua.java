package un.accounts.DebitingCmpGua;

/**
 * Constants of the DebitingCmpGua document.
 */
public interface C_DebitingCmpGua {
}
