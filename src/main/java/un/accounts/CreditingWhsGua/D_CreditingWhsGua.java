package un.accounts.CreditingWhsGua;

import so.kernel.core.KDocument;

/**
 * The CreditingWhsGua document; its rules read no field of it.
 */
public class D_CreditingWhsGua extends KDocument implements C_CreditingWhsGua {
}
