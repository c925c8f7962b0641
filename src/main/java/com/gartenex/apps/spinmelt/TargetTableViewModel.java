/*
 * Carries one row for a table view as a mutable bean, with scalar fields for the row's identity
 * and conditions, string-keyed maps of Double values for grouped numbers, a list of highlight
 * entries and an open map of extra properties. Accessors store and return references as given, so
 * maps and lists passed in are shared with the caller rather than copied.
 */
package com.gartenex.apps.spinmelt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TargetTableViewModel {

  /**
   * Starts as false, but the setter accepts null, so getIsSummary can return null and unboxing it
   * in a condition would then throw.
   */
  private Boolean isSummary = false;

  private String reference;
  private String sample;
  private Double temperature;
  private Double pressure;
  private String fugacity;
  private Double dQFM;
  private Double dNNO;
  private String comments;

  /**
   * These six maps start null and stay null until their setters run, so readers must check for
   * null before iterating them or looking up a key.
   */
  private Map<String, Double> lqWt;
  private Map<String, Double> spWt;
  private Map<String, Double> spDWt;
  private Map<String, Double> spAt;
  private Map<String, Double> spDAt;
  private Map<String, Double> spVars;

  /**
   * fugacity is held as text while dFugacity is a Double, and nothing in this class links or
   * converts the two.
   */
  private Double dTemperature;
  private Double dFugacity;

  /**
   * Begins as an empty list so a new row can be appended to at once; setHighlights replaces it,
   * and passing null makes getHighlights return null.
   */
  private List<String> highlights = new ArrayList<>();
  private Map<String, Object> additionalProperties = new HashMap<>();

  public Boolean getIsSummary() {
    return isSummary;
  }

  public void setIsSummary(Boolean isSummary) {
    this.isSummary = isSummary;
  }

  public String getReference() {
    return reference;
  }

  public void setReference(String reference) {
    this.reference = reference;
  }

  public String getSample() {
    return sample;
  }

  public void setSample(String sample) {
    this.sample = sample;
  }

  public Double getTemperature() {
    return temperature;
  }

  public void setTemperature(Double temperature) {
    this.temperature = temperature;
  }

  public Double getPressure() {
    return pressure;
  }

  public void setPressure(Double pressure) {
    this.pressure = pressure;
  }

  public String getFugacity() {
    return fugacity;
  }

  public void setFugacity(String fugacity) {
    this.fugacity = fugacity;
  }

  public Double getDQFM() {
    return dQFM;
  }

  public void setDQFM(Double dQFM) {
    this.dQFM = dQFM;
  }

  public Double getDNNO() {
    return dNNO;
  }

  public void setDNNO(Double dNNO) {
    this.dNNO = dNNO;
  }

  public String getComments() {
    return comments;
  }

  public void setComments(String comments) {
    this.comments = comments;
  }

  public Map<String, Double> getLqWt() {
    return lqWt;
  }

  public void setLqWt(Map<String, Double> lqWt) {
    this.lqWt = lqWt;
  }

  public Map<String, Double> getSpWt() {
    return spWt;
  }

  public void setSpWt(Map<String, Double> spWt) {
    this.spWt = spWt;
  }

  public Map<String, Double> getSpDWt() {
    return spDWt;
  }

  public void setSpDWt(Map<String, Double> spDWt) {
    this.spDWt = spDWt;
  }

  public Map<String, Double> getSpAt() {
    return spAt;
  }

  public void setSpAt(Map<String, Double> spAt) {
    this.spAt = spAt;
  }

  public Map<String, Double> getSpDAt() {
    return spDAt;
  }

  public void setSpDAt(Map<String, Double> spDAt) {
    this.spDAt = spDAt;
  }

  public Map<String, Double> getSpVars() {
    return spVars;
  }

  public void setSpVars(Map<String, Double> spVars) {
    this.spVars = spVars;
  }

  public Double getDTemperature() {
    return dTemperature;
  }

  public void setDTemperature(Double dTemperature) {
    this.dTemperature = dTemperature;
  }

  public Double getDFugacity() {
    return dFugacity;
  }

  public void setDFugacity(Double dFugacity) {
    this.dFugacity = dFugacity;
  }

  public List<String> getHighlights() {
    return highlights;
  }

  public void setHighlights(List<String> highlights) {
    this.highlights = highlights;
  }

  /**
   * The returned map is the internal instance, so changes made through it apply to this row.
   */
  public Map<String, Object> getAdditionalProperties() {
    return additionalProperties;
  }

  /**
   * Putting a name that already exists overwrites its earlier value.
   */
  public void setAdditionalProperty(String name, Object value) {
    additionalProperties.put(name, value);
  }
}
