// Stand-in for OkGo's Progress, written for this app: only the members the app calls.
package com.lzy.okgo.model;

public class Progress {

    // Share of the download done, 0..1 (stays 0 when the server sends no length).
    public float fraction;
}
