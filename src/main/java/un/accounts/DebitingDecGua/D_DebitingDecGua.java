package un.accounts.DebitingDecGua;

import so.kernel.core.KDocument;

/**
 * The DebitingDecGua document; its rules read no field of it.
 */
public class D_DebitingDecGua extends KDocument implements C_DebitingDecGua {
}
