package com.fenneLin.baidupcs;

/** A file in the cloud drive. */
public class PCSFile {
}
