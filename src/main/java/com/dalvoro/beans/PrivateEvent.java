package com.dalvoro.beans;

/**
 * Posted when the user agrees to the privacy terms.
 */
public class PrivateEvent {
}
