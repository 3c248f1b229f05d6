/*
 * Bundles the Android views that make up one video window: a container layout, three kinds of
 * rendering surface, a name label and two image views, held as plain fields with getters and
 * setters. Unlike ITCWindowLayout, the setters only store references and never change the views,
 * so positioning, text and drawing order are left to the caller.
 */
package com.branevia.api.model;

import android.view.SurfaceView;
import android.view.TextureView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branevia.api.media.opengles.GLFrameSurface;

/**
 * 窗口视图
 */
public class ITCWindowView {

    /**
     * RelativeLayout
     */
    private RelativeLayout rl;

    /**
     * SurfaceView
     */
    private SurfaceView sv;

    /**
     * TextureView
     */
    private TextureView textureView;

    /**
     * GLSurfaceView
     */
    private GLFrameSurface glsf;

    /**
     * TextView
     */
    private TextView tv;

    /**
     * imageView
     */
    private ImageView iv;

    /**
     * imageView
     */
    private ImageView mute;

    public RelativeLayout getRl() {
        return rl;
    }

    public void setRl(RelativeLayout rl) {
        this.rl = rl;
    }

    public SurfaceView getSv() {
        return sv;
    }

    public void setSv(SurfaceView sv) {
        this.sv = sv;
    }

    public GLFrameSurface getGlsf() {
        return glsf;
    }

    /**
     * Nothing ties which of sv, textureView and glsf is set. A caller may fill any combination,
     * and the unset ones stay null.
     */
    public void setGlsf(GLFrameSurface glsf) {
        this.glsf = glsf;
    }

    public TextureView getTextureView() {
        return textureView;
    }

    public void setTextureView(TextureView textureView) {
        this.textureView = textureView;
    }

    public TextView getTv() {
        return tv;
    }

    public void setTv(TextView tv) {
        this.tv = tv;
    }

    public ImageView getIv() {
        return iv;
    }

    public void setIv(ImageView iv) {
        this.iv = iv;
    }

    public ImageView getMute() {
        return mute;
    }

    public void setMute(ImageView mute) {
        this.mute = mute;
    }
}
