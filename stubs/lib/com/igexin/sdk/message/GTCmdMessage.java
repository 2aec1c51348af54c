package com.igexin.sdk.message;

/**
 * Stand-in for the Getui push SDK's command result (the push service is not rebuilt): type only;
 * no command results are produced here.
 */
public class GTCmdMessage {
}
