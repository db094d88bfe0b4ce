/* Stand-in for the client kernel: the server can't be reached for now. */
package so.kernel.core.exceptions;

public class ServerTemporaryOutException extends Exception {
}
