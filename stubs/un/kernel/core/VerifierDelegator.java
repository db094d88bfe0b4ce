/* Stand-in for the shared verifier's entry point. */
package un.kernel.core;

import so.kernel.core.KDocument;

public class VerifierDelegator {

	public static ArefHTCompatible getVerifier(KDocument document) {
		return new ArefHTCompatible();
	}
}
