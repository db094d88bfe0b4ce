package un.accounts.DebitingDecGua;

/**
 * Constants of the DebitingDecGua document.
 */
public interface C_DebitingDecGua {
}
