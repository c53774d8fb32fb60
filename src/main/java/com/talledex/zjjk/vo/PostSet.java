package com.talledex.zjjk.vo;

import java.io.Serializable;
import java.util.List;

/**
 * One page of posts; direction records how this page was requested.
 */
public class PostSet  implements Serializable{
    private static final long serialVersionUID = 1L;
    //帖子列表
    public List<PostVo> pList;
    //向上/下翻    1:F5(重新加载)     2：pagedown 下一页   3：pageup 上一页
    public int  direction;    
    //页编号(默认从1开始)
    public int pagenum = 1;
    public int symptom;
}
