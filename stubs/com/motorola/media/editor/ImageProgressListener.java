// Stand-in for the phone's picture-editing engine: the listener its asynchronous calls answer.
package com.motorola.media.editor;

public interface ImageProgressListener {
    void operationPerformed();

    void savePerformed();

    void cancelPerformed();

    void errorHappened(int code);

    void progressUpdated(int percent);
}
