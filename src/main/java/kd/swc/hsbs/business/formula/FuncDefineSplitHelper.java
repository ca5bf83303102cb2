/*
 * Turns the stored source of a custom function into text ready for compiling. createMethodExp
 * keeps, line by line, what follows the first opening brace. formatMethodExp re-flows the whole
 * source token by token through parseLineText. It checks brace balance with a stack that lives
 * across lines, and it ends each statement, opening brace and closing brace with a line break.
 */
package kd.swc.hsbs.business.formula;

import java.util.Stack;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.swc.hsbp.common.util.SWCStringUtils;

/**
 * @Description 工具分隔处理类
 */
public class FuncDefineSplitHelper {
	// 左大括号
	private static final String LEFTBRACE = "{";
	// 右大括号
	private static final String RIGHTBRACE = "}";
	// 空格
	private static final char SPACE = ' ';
	// 空格字符串
	private static final String SPACE_STRING = " ";
	// 逗号
	private static final String COMMA = ",";
	// 左括号
	private static final String LPARENTHESES = "(";
	// 右括号
	private static final String RPARENTHESES = ")";

	/**
	 * 解析函数方法体,生成可执行的字符串
	 * @param funcExp 自定义函数表达式
	 * @return “函数”体内容
	 */
	public static String createMethodExp(String funcExp) {
		// Tabs become four spaces, then the text is split on LF or CRLF and each line is trimmed,
		// so indentation never reaches the output.
		funcExp = funcExp.replace("\t", "    ");
		String[] lines = funcExp.split("\\r?\\n");
		String lineText = null;
		StringBuilder methodStr = new StringBuilder();
		boolean firstLeftBrace = false;

		for (int i = 0, size = lines.length; i < size; i++) {
			lineText = lines[i].trim();
			if (SWCStringUtils.isEmpty(lineText)) {// 空行
				continue;
			}

			if (!firstLeftBrace) {// 第一个字符为“{”,牢牢对应最后一个字符“}”
				// 找"{"
				int len = lineText.length();
				int index = 0;
				String ch = null;
				while (index < len) {
					ch = String.valueOf(lineText.charAt(index));
					if (LEFTBRACE.equals(ch)) {
						firstLeftBrace = true;
						break;
					} else {
						index++;
					}
				}
				// 截取方法体
				if (index < len - 1) {
					// Runs only when a brace was found before the last character. A line with no
					// brace, or one ending in the brace, adds nothing, so brace-less lines before
					// the first brace are dropped.
					methodStr.append(lineText.substring(index + 1, len));
				}
			} else {
				// After the first brace, every later non-empty line is kept verbatim, closing
				// braces included: lines "f(){x;" and "}" yield "x;\n}".
				if (methodStr.length() == 0) {
					methodStr.append(lineText);
				} else {
					methodStr.append('\n').append(lineText);
				}
			}
		}
		return methodStr.toString();
	}

	/**
	 * 解析函数方法体,生成可执行的字符串
	 * 
	 * @param funcExp 自定义函数表达式
	 * @return “函数”体内容
	 */
	public static String formatMethodExp(String funcExp) throws Exception {
		funcExp = funcExp.replace("\t", "    ");
		String[] lines = funcExp.split("\\r?\\n");
		String lineText = null;
		StringBuilder methodStr = new StringBuilder();
		// Holds every unmatched "{" seen so far in the whole source, not just in the current line.
		Stack<String> leftBraceStack = new Stack<String>();

		boolean isHaveFirstLeftBrace = false;

		for (int i = 0, size = lines.length; i < size; i++) {
			lineText = lines[i].trim();
			if (SWCStringUtils.isEmpty(lineText)) {// 空行
				continue;
			}
			// The flag is threaded through each line, so a second top-level block can be detected
			// on any later line.
			isHaveFirstLeftBrace = parseLineText(methodStr, lineText, leftBraceStack, isHaveFirstLeftBrace);
		}

		if (!leftBraceStack.isEmpty()) {
			throw new KDBizException(ResManager.loadKDString("函数体存在错误，存在多余的左大括号{", "FuncDefineSplitHelper_0", "swc-hsbs-business", new Object[0]));
		}
		return methodStr.toString().trim();
	}

	/**
	 * 格式化一行函数体
	 * @param methodStr methodStr
	 * @param lineText lineText
	 * @param leftBraceStack leftBraceStack
	 * @param isHaveFirstLeftBrace isHaveFirstLeftBrace
	 * @return 是否含有第一个左大括号
	 * @throws Exception 异常
	 */
	private static boolean parseLineText(StringBuilder methodStr, String lineText, Stack<String> leftBraceStack, boolean isHaveFirstLeftBrace) throws Exception {
		// Scans one trimmed line, with fromIndex marking where the pending word starts, and each
		// delimiter first flushes that word with one leading space. Spaces end words and are
		// dropped, parentheses and commas follow with no space, and a semicolon ends the output
		// line. For example, "a = b(c, d);" appends " a = b( c, d);\n".
		int len = lineText.length();
		int index = 0;
		String ch = null;
		int fromIndex = 0;
		int toIndex = 0;

		while (index < len) {
			ch = String.valueOf(lineText.charAt(index));
			if (LEFTBRACE.equals(ch)) {// left brace
				// 从之前记录的位置开始截取
				if (fromIndex < index) {
					toIndex = index;
					methodStr.append(SPACE).append(lineText.substring(fromIndex, toIndex));
				}
				fromIndex = index;
				toIndex = index + 1;
				methodStr.append(SPACE).append(lineText.substring(fromIndex, toIndex)).append('\n');
				fromIndex = toIndex;

				// Opening a brace with an empty stack after the first block has closed means a
				// second top-level block. It is rejected so that the first "{" pairs with the last
				// "}".
				if (isHaveFirstLeftBrace && leftBraceStack.isEmpty()) {// first
					throw new KDBizException(ResManager.loadKDString("函数体存在错误，第一个左大括号{必须与最后一个右大括号}匹配", "FuncDefineSplitHelper_2", "swc-hsbs-business", new Object[0]));
				} else if (!isHaveFirstLeftBrace && leftBraceStack.isEmpty()) {// first
					isHaveFirstLeftBrace = true;
				}

				// 放入栈
				leftBraceStack.push(ch);
				index++;
			} else if (RIGHTBRACE.equals(ch)) {// right brace
				if (leftBraceStack.isEmpty()) {
					// 不允许存在左大括号不匹配的情况
					throw new KDBizException(ResManager.loadKDString("函数体存在错误，存在多余的右大括号}", "FuncDefineSplitHelper_1", "swc-hsbs-business", new Object[0]));
				}
				leftBraceStack.pop();
				if (fromIndex < index) {
					toIndex = index;
					methodStr.append(SPACE).append(lineText.substring(fromIndex, toIndex));
				}

				// 写入大括号
				fromIndex = index;
				toIndex = index + 1;
				methodStr.append(lineText.substring(fromIndex, toIndex)).append('\n');
				fromIndex = toIndex;
				index++;
			} else if (";".equals(ch)) {// semicolon
				if (fromIndex < index) {
					toIndex = index;
					methodStr.append(SPACE).append(lineText.substring(fromIndex, toIndex));
				}

				// 写入分号
				fromIndex = index;
				toIndex = index + 1;
				methodStr.append(lineText.substring(fromIndex, toIndex)).append('\n');
				fromIndex = toIndex;
				index++;
			} else if (LPARENTHESES.equals(ch) || RPARENTHESES.equals(ch) || COMMA.equals(ch)) {// lparentheses
				// 从之前记录的位置开始截取
				if (fromIndex < index) {
					toIndex = index;
					methodStr.append(SPACE).append(lineText.substring(fromIndex, toIndex));
				}

				// 写入括号
				fromIndex = index;
				toIndex = index + 1;
				methodStr.append(lineText.substring(fromIndex, toIndex));
				fromIndex = toIndex;
				index++;
			} else if (SPACE_STRING.equals(ch)) {// 去除空格
				if (fromIndex < index) {
					toIndex = index;
					methodStr.append(SPACE).append(lineText.substring(fromIndex, toIndex));
					fromIndex = index + 1;
				} else {
					fromIndex = index + 1;
				}
				index++;
			} else {
				index++;
			}
		}
		// Flushes text after the last delimiter, including a whole line that has no delimiter at
		// all.
		if (fromIndex < len) {
			methodStr.append(SPACE).append(lineText.substring(fromIndex, len));
		}
		return isHaveFirstLeftBrace;
	}

}
