package com.cytemex.addtext.exception;

/** An image could not be decoded or scaled. */
public class ImageException extends Exception {
}
