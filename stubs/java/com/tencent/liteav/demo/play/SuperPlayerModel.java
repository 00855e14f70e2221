// Plain stand-in of the Tencent player (a renderer): what to play.
package com.tencent.liteav.demo.play;

public class SuperPlayerModel {
    public String url;
}
