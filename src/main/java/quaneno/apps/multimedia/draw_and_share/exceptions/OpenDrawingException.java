/*
 * Unchecked exception with no message or fields, used to signal a failed drawing open.
 */
package quaneno.apps.multimedia.draw_and_share.exceptions;

public class OpenDrawingException extends RuntimeException {}
