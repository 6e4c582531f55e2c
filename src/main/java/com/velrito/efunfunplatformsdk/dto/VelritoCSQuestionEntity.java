/*
 * Carries the parameters of customer-service requests to the SDK. Each constructor fills only the
 * fields its kind of request uses, and the rest keep Java defaults: null for strings, 0 for ints.
 * Values are read back through getters, and nothing checks or converts them.
 */
package com.velrito.efunfunplatformsdk.dto;

/**
 * 客服的访问对象
 */
public class VelritoCSQuestionEntity {

	private static final long serialVersionUID = 1L;
	/**
	 * The only field with a setter, so it is the only one that can change after construction.
	 */
	private  String callback;

	private String sname;
	private String title;
	private String coop;
	private String userid;
	private int pageid;
	private int pagesize;
	private String responseContent;
	private int gqid;
	private String  gname;
	private String  grole;
	private String  content;
	private int type;
    
    public VelritoCSQuestionEntity(){
    	
    }

	/**
	 * Sets userid, pageid and pagesize with no bounds check, so zero or negative paging values
	 * pass through unchanged.
	 */
	public VelritoCSQuestionEntity(String userid,int pageid,int pagesize){
		this.userid=userid;
		this.pageid=pageid;
		this.pagesize=pagesize;
	}
	/**
	 * 回复用户的问题
	 * @param userid
	 * @param gqid
	 * @param responseContent
	 */
	public VelritoCSQuestionEntity(String userid,int gqid,String responseContent){
		// Differs from the paging constructor only in the third argument's type: a String selects
		// this one, an int the paging one.
		this.responseContent=responseContent;
		this.userid=userid;
		this.gqid=gqid;
	}

	/**
	 * 看某一个具体的问题
	 * @param gqid
	 * @param userid
	 */
	public VelritoCSQuestionEntity(int gqid,String userid){
		this.gqid=gqid;
		this.userid=userid;
	}
	/**
	 * 访问的对象
	 * @param type
	 * @param gname
	 * @param sname
	 * @param grole
	 * @param title
	 * @param content
	 * @param userid
	 * @param coop
	 */
	public VelritoCSQuestionEntity(int type, String gname, String sname,String grole, String title,
			String content, String userid, String coop) {
		// Sets eight fields; callback, pageid, pagesize, responseContent and gqid stay null or 0.
		this.type=type;
		this.gname=gname;
	    this.sname = sname;
		this.grole=grole;
		this.title = title;
		this.content=content;
		this.userid=userid;
		this.coop = coop;
	}
	public String getCallback() {
		return callback;
	}

	public void setCallback(String callback) {
		this.callback = callback;
	}

	public int getType() {
		return type;
	}
	public String getGname() {
		return gname;
	}
	public String getSname() {
		return sname;
	}
	public String getGrole() {
		return grole;
	}
	public String getTitle() {
		return title;
	}
	public String getContent() {
		return content;
	}
	public String getUserid() {
		return userid;
	}
	public String getCoop() {
		return coop;
	}
	public int getGqid() {
		return gqid;
	}

	public int getPageid() {
		return pageid;
	}



	public int getPagesize() {
		return pagesize;
	}


	public String getResponseContent() {
		return responseContent;
	}

	
	
	
}
