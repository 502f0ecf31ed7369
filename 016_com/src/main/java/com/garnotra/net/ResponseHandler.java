/*
 * Base for screens that react to a network exchange. ProgressCanvas calls onProgress once its task
 * reports completion, and subclasses use the helpers to parse the returned bytes and read the
 * result and desc elements. showMessage puts an error text on a static ProgressCanvas whose back
 * command comes to commandAction, which shows returnScreen.
 */
package com.garnotra.net;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import com.garnotra.pelranix.HomeCanvas;
import com.garnotra.pelranix.MCMidlet;
import com.garnotra.xml.XmlElement;
import com.garnotra.xml.XmlNode;
import com.garnotra.xml.XmlUtil;

/**
 * 网络交互处理类
 */
public abstract class ResponseHandler implements CommandListener {
	public Displayable returnScreen = null;

	/**
	 * Empty by default; ProgressCanvas calls it from its polling thread and keeps calling it until
	 * the canvas is stopped.
	 */
	public void onProgress(ProgressTask task, ProgressCanvas displayable) {
	}

	/**
	 * 解析从服务器获取到的二进制数据，返回解析后的XML
	 */
	public XmlElement parseResponse(byte[] data) {
		// Returns null when parsing throws AppException; getErrorDesc and getResult accept a null
		// root and fall back to their defaults.
		XmlElement root = null;

		// 解析服务器传回的信息，返回Xml文档的根节点
		try {
			root = XmlUtil.parseXml(data);
		} catch (AppException e) {
		}

		return root;
	}

	/**
	 * 从服务器读取信息出现错误时，显示错误提示信息
	 */
	public void showMessage(String title, String message) {
		ProgressCanvas mc = new ProgressCanvas(title, message);
		mc.addCommand(HomeCanvas.instance.backCommand);
		mc.setCommandListener(this);
		MCMidlet.showDisplayable(mc);
	}

	/**
	 * 获取Xml中错误描述信息的text
	 */
	public String getErrorDesc(XmlElement root) {
		String result = "服务器发生错误请稍侯再试！";

		// 获取Xml的desc标签
		XmlNode node = null;
		if (null != root) {
			node = root.findChild("desc");
			if (null != node) {
				result = node.getText();
			}
		}
		return result;
	}

	/**
	 * 获取Xml中result信息的text
	 */
	public String getResult(XmlElement root) {
		// ERROR
		String result = "-Err";
		// 获取Xml中的result标签
		XmlNode node = null;
		if (null != root) {
			node = root.findChild("result");
			if (null != node) {
				result = node.getText();
			}
		}
		return result;
	}

	public void commandAction(Command c, Displayable d) {
		// Stops the polling thread and task only for backToFormCommand, in which case d must be a
		// ProgressCanvas or the cast throws; any other command just goes to returnScreen.
		if (HomeCanvas.instance.backToFormCommand == c) {
			((ProgressCanvas) d).stop();
		}
		MCMidlet.showDisplayable(returnScreen);
	}
}
