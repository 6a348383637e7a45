package com.welmerex.examples;

import com.welmerex.preview.FileToHtml;
import com.welmerex.preview.bean.DocConvertParam;
import com.welmerex.preview.bean.FileDataBean;
import com.welmerex.preview.bean.FilePreviewResult;

import java.nio.charset.StandardCharsets;

/**
 * 012_preview: one page of a document as HTML. Arguments: the DCS URL, the document, its type
 * (doc, docx, ...) and the page.
 */
public class PreviewExample {
	public static void main(String[] args) throws Exception {
		DocConvertParam param = new DocConvertParam();
		param.setSrcFileExt(args[2]);
		param.setPageNum(Integer.parseInt(args[3]));
		FileToHtml html = new FileToHtml(args[0]);
		FilePreviewResult result = html.convertToHtml(args[1], param);
		System.out.println("result: " + result.getResult() + " " + result.getMsg() + ", pages: " + result.getTotalPageNum());
		if ("0".equals(result.getResult())) {
			for (FileDataBean file : html.getFilesFromFilePreviewResult(result)) {
				System.out.println(file.getFilename() + ":\n" + new String(file.getData(), StandardCharsets.UTF_8));
			}
		}
	}
}
