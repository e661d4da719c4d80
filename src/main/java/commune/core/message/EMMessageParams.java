/*
 * Declares an empty class with no fields or methods.
 */
package commune.core.message;

public class EMMessageParams {

}
