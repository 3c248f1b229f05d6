/*
 * Wraps an ITCFile with the per-row state a file list shows: download status and progress, which
 * action buttons are visible, and whether the row is selected. Everything is plain fields behind
 * getters and setters. The one exception is that setting the downloaded byte count also rewrites
 * the progress text from the wrapped file's length, so setItcFile must be called first.
 */
package com.branevia.model;

import com.branevia.api.common.ITCTools;
import com.branevia.api.model.ITCFile;

public class MyFile {
	/** 文件本身 **/
	private ITCFile itcFile;
	/** 是否已下载 **/
	private boolean isDownloaded = false;
	/** 是否正在下载 **/
	private boolean isDownloading = false;
	/** 下载进度 **/
	private String downloadProgress;
	/** 是否显示查看按钮 **/
	private boolean isShowView = false;
	private boolean isShowRemove;
	private boolean isShowUpload = false;
	private boolean isShowOpen = false;
	/** 是否选中 **/
	private boolean isSelected = false;

	public long getDownloadLength() {
		return downloadLength;
	}

	public void setDownloadLength(long downloadLength) {
		this.downloadLength = downloadLength;
		// Progress is bytes done times 100 divided by the file length, passed to
		// ITCTools.formatDecimals, with " %" appended. For example, 512 of 2048 bytes gives 25
		// before formatting. itcFile must already be set, or this line throws
		// NullPointerException.
		downloadProgress = ITCTools.formatDecimals(downloadLength * 100 /itcFile.getLength())+" %" ;
	}
	private long downloadLength;

	public boolean isDownloaded() {
		return isDownloaded;
	}

	public void setDownloaded(boolean isDownloaded) {
		this.isDownloaded = isDownloaded;
	}

	public boolean isDownloading() {
		return isDownloading;
	}

	public void setDownloading(boolean isDownloading) {
		this.isDownloading = isDownloading;
	}

	public String getDownloadProgress() {
		return downloadProgress;
	}

	public boolean isShowView() {
		return isShowView;
	}

	public void setShowView(boolean isShowView) {
		this.isShowView = isShowView;
	}

	public boolean isShowRemove() {
		return isShowRemove;
	}

	public void setShowRemove(boolean isShowRemove) {
		this.isShowRemove = isShowRemove;
	}

	public boolean isShowUpload() {
		return isShowUpload;
	}

	public void setShowUpload(boolean isShowUpload) {
		this.isShowUpload = isShowUpload;
	}

	public boolean isShowOpen() {
		return isShowOpen;
	}

	public void setShowOpen(boolean isShowOpen) {
		this.isShowOpen = isShowOpen;
	}

	/**
	 * Overwrites the progress text directly, and the next setDownloadLength call replaces it
	 * again.
	 */
	public void setDownloadProgress(String downloadProgress) {
		this.downloadProgress = downloadProgress;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public ITCFile getItcFile() {
		return itcFile;
	}

	public void setItcFile(ITCFile itcFile) {
		this.itcFile = itcFile;
	}
}
