// Stand-in for the phone's picture-editing engine: the exception its calls throw.
package com.motorola.media.editor;

public class MediaEditException extends Exception {
    public MediaEditException() {
        super();
    }

    public MediaEditException(String message) {
        super(message);
    }
}
