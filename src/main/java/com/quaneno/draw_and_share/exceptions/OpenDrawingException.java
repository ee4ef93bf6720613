/*
 * Unchecked exception type that adds nothing beyond the default constructor of RuntimeException.
 */
package com.quaneno.draw_and_share.exceptions;

public class OpenDrawingException extends RuntimeException {
}
