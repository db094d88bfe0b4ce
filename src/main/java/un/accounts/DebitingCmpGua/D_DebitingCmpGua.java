package un.accounts.DebitingCmpGua;

import so.kernel.core.KDocument;

/**
 * The DebitingCmpGua document; its rules read no field of it.
 */
public class D_DebitingCmpGua extends KDocument implements C_DebitingCmpGua {
}
