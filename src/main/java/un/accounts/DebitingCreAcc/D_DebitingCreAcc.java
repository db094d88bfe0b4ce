package un.accounts.DebitingCreAcc;

import so.kernel.core.KDocument;

/**
 * The DebitingCreAcc document; its rules read no field of it.
 */
public class D_DebitingCreAcc extends KDocument implements C_DebitingCreAcc {
}
