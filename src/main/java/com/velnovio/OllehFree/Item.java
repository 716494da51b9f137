/*
 * Holds one catalogue entry as plain strings, filled field by field through setters and read back
 * through matching getters. The first group of fields serves list rows and the rest serve a detail
 * view. No setter validates or converts its value, and any field never set stays null. Each yes/no
 * flag sits beside a value field but is stored on its own, so callers must keep each pair
 * consistent.
 */
package com.velnovio.OllehFree;

public class Item {

	// 리스트
	private String no;
	private String title;
	private String genre;
	private String engtitle_yn;
	private String engtitle;
	private String director;
	private String actor_yn;
	private String actor;
	private String genre_yn;
	private String rate_yn;
	private String rate;
	private String nation_yn;
	private String nation;
	private String runningtime_yn;
	private String runningtime;
	/**
	 * Score and count are kept as text, so sorting or adding them needs parsing by the caller; as
	 * strings, "10" sorts before "9".
	 */
	private String score;
	private String cnt;

	// 상세
	private String description_yn;
	private String description;

	private String zzimno;
	private String zzim_yn;
	private String thumbnail;
	private String related;			// 연관검색어
	private String majorwork;       // 대표작품
	private String mobile;          // VOD가능 여부
	private String mobileno;        // 영상ID
		
	public String getNo() {
		return no;
	}
	public void setNo(String no) {
		this.no = no;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Accessor names use camel case while fields use underscores, so bean-style property names
	 * come out as engTitleYn rather than engtitle_yn, and likewise for the other flag, zzim and
	 * mobile accessors.
	 */
	public String getEngTitleYn() {
		return engtitle_yn;
	}
	public void setEngTitleYn(String engtitle_yn) {
		this.engtitle_yn = engtitle_yn;
	}	
	public String getEngTitle() {
		return engtitle;
	}
	public void setEngTitle(String engtitle) {
		this.engtitle = engtitle;
	}
	public String getDirector() {
		return director;
	}
	public void setDirector(String director) {
		this.director = director;
	}
	public String getActorYn() {
		return actor_yn;
	}
	public void setActorYn(String actor_yn) {
		this.actor_yn = actor_yn;
	}
	public String getActor() {
		return actor;
	}
	public void setActor(String actor) {
		this.actor = actor;
	}
	public String getGenreYn() {
		return genre_yn;
	}
	public void setGenreYn(String genre_yn) {
		this.genre_yn = genre_yn;
	}
	public String getGenre() {
		return genre;
	}
	public void setGenre(String genre) {
		this.genre = genre;
	}
	public String getRateYn() {
		return rate_yn;
	}
	public void setRateYn(String rate_yn) {
		this.rate_yn = rate_yn;
	}
	public String getRate() {
		return rate;
	}
	public void setRate(String rate) {
		this.rate = rate;
	}
	public String getNationYn() {
		return nation_yn;
	}
	public void setNationYn(String nation_yn) {
		this.nation_yn = nation_yn;
	}
	public String getNation() {
		return nation;
	}
	public void setNation(String nation) {
		this.nation = nation;
	}
	public String getRunningTimeYn() {
		return runningtime_yn;
	}
	public void setRunningTimeYn(String runningtime_yn) {
		this.runningtime_yn = runningtime_yn;
	}
	public String getRunningTime() {
		return runningtime;
	}
	public void setRunningTime(String runningtime) {
		this.runningtime = runningtime;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}	
	public String getCnt() {
		return cnt;
	}
	public void setCnt(String cnt) {
		this.cnt = cnt;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getDescriptionYn() {
		return description_yn;
	}
	public void setDescriptionYn(String description_yn) {
		this.description_yn = description_yn;
	}
	/**
	 * The number and its flag are set separately, so changing one leaves the other unchanged.
	 */
	public String getZzimNo() {
		return zzimno;
	}
	public void setZzimNo(String zzimno) {
		this.zzimno = zzimno;
	}
	public String getZzimYn() {
		return zzim_yn;
	}
	public void setZzimYn(String zzim_yn) {
		this.zzim_yn = zzim_yn;
	}
	public String getThumbnail() {
		return thumbnail;
	}
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	public String getRelated() {
		return related;
	}
	public void setRelated(String related) {
		this.related = related;
	}
	public String getMajorwork() {
		return majorwork;
	}
	public void setMajorwork(String majorwork) {
		this.majorwork = majorwork;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	/**
	 * Nothing ties this ID to the mobile flag, so a caller can set an ID while the flag says
	 * otherwise.
	 */
	public String getMobileNo() {
		return mobileno;
	}
	public void setMobileNo(String mobileno) {
		this.mobileno = mobileno;
	}
}
