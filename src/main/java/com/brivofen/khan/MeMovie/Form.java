/*
 * Holds one movie's details, filled through setters and add methods and read by FindFragment's
 * summary dialog. The constructor starts every text field as an empty string, the duration at 0
 * and both lists empty.
 */
package com.brivofen.khan.MeMovie;

import java.util.ArrayList;

public class Form {
	private String m_title;
	private String m_date;
	private String m_urlImage;
	private int m_duration;
	private ArrayList<String> m_listKind = null;
	private ArrayList<String> m_listActors = null;
	private String m_resume;
	private String m_director;

	public Form() {
		m_listActors = new ArrayList<String>();
		m_listKind = new ArrayList<String>();
		m_title = "";
		m_date = "";
		m_resume = "";
		m_urlImage = "";
		m_director = "";
		m_duration = 0;
	}

	public void setDate(String i_date) {
		m_date = i_date;
	}

	public void setResume(String i_resume) {
		m_resume = i_resume;
	}

	public void setUrlImage(String i_url) {
		m_urlImage = i_url;
	}

	public void setDirector(String i_director) {
		m_director = i_director;
	}

	public void setDuration(int i_duration) {
		m_duration = i_duration;
	}

	public void setTitle(String i_title) {
		m_title = i_title;
	}

	public void addActor(String i_actor) {
		m_listActors.add(i_actor);
	}

	/**
	 * Kinds keep insertion order and duplicates; the summary joins them with commas in that order.
	 */
	public void addKind(String i_kind) {
		m_listKind.add(i_kind);
	}

	/**
	 * Returns the list object held in this form, so a caller's additions or removals change this
	 * form's actors.
	 */
	public ArrayList<String> getActors() {
		return m_listActors;
	}

	public ArrayList<String> getKinds() {
		return m_listKind;
	}

	public String getDate() {
		return m_date;
	}

	public String getResume() {
		return m_resume;
	}

	public String getImage() {
		return m_urlImage;
	}

	public String getDirector() {
		return m_director;
	}

	public int getDuration() {
		return m_duration;
	}

	public String getTitle() {
		return m_title;
	}
}
