package com.talledex.zjjk.cmd;

/**
 * 命令参数，暂时不用
 */
public class CmdParams {
}
