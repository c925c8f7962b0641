/*
 * Holds one row of source data as a mutable bean with text fields, two nullable numbers and two
 * String-to-Double maps, each read and written through a plain getter and setter with no checks.
 */
package com.gartenex.apps.spinmelt;

import java.util.Map;

public class SourceTableViewModel {

  private String reference;
  private String sample;
  /**
   * Boxed Double, so an unset value stays null and unboxing it throws.
   */
  private Double temperature;
  private Double pressure;
  private String fugacity;
  private String comments;

  /**
   * Both maps are kept by reference, so changes through the setter's argument or the getter's
   * result are shared.
   */
  private Map<String, Double> lqWt;
  private Map<String, Double> spWt;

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
}
