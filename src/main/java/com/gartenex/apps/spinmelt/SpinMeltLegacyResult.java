/*
 * Holds one result record as a mutable bean: every value sits in a private field behind a getter
 * and setter that store and return it unchanged, with no validation and no derivation between
 * fields. Numeric values use boxed Double, so any of them may be null when never set, while logfO2
 * is kept as a String. Names that have no field of their own go into a string-keyed map through
 * setAdditionalProperty and are read back through getAdditionalProperties.
 */
package com.gartenex.apps.spinmelt;

import java.util.HashMap;
import java.util.Map;

public class SpinMeltLegacyResult {

  private String reference;
  private String sample;
  private Double pressure;
  private Double temperature;
  /**
   * logfO2 is the one measurement typed as String, so callers must parse it before doing
   * arithmetic, and it may hold text that is not a number.
   */
  private String logfO2;
  private Double dQFM;

  /**
   * The At, oxide, MgNum and R3 groups are stored independently, and setting one never updates
   * another, so keeping them consistent is up to whoever fills the object.
   */
  private Double spTiAt;
  private Double spAlAt;
  private Double spFe2At;
  private Double spFe3At;
  private Double spMgAt;
  private Double spCrAt;

  private Double spTiO2;
  private Double spAl2O3;
  private Double spFeO;
  private Double spFe2O3;
  private Double spMgO;
  private Double spCr2O3;

  private Double spMgNum;

  private Double spAlR3;
  private Double spCrR3;
  private Double spFe3R3;

  /**
   * Created eagerly, so getAdditionalProperties never returns null and callers can add to it
   * without a null check.
   */
  private Map<String, Object> additionalProperties = new HashMap<>();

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

  public Double getPressure() {
    return pressure;
  }

  public void setPressure(Double pressure) {
    this.pressure = pressure;
  }

  public Double getTemperature() {
    return temperature;
  }

  public void setTemperature(Double temperature) {
    this.temperature = temperature;
  }

  public String getLogfO2() {
    return logfO2;
  }

  public void setLogfO2(String logfO2) {
    this.logfO2 = logfO2;
  }

  public Double getDQFM() {
    return dQFM;
  }

  public void setDQFM(Double dQFM) {
    this.dQFM = dQFM;
  }

  public Double getSpTiAt() {
    return spTiAt;
  }

  public void setSpTiAt(Double spTiAt) {
    this.spTiAt = spTiAt;
  }

  public Double getSpAlAt() {
    return spAlAt;
  }

  public void setSpAlAt(Double spAlAt) {
    this.spAlAt = spAlAt;
  }

  public Double getSpFe2At() {
    return spFe2At;
  }

  public void setSpFe2At(Double spFe2At) {
    this.spFe2At = spFe2At;
  }

  public Double getSpFe3At() {
    return spFe3At;
  }

  public void setSpFe3At(Double spFe3At) {
    this.spFe3At = spFe3At;
  }

  public Double getSpMgAt() {
    return spMgAt;
  }

  public void setSpMgAt(Double spMgAt) {
    this.spMgAt = spMgAt;
  }

  public Double getSpCrAt() {
    return spCrAt;
  }

  public void setSpCrAt(Double spCrAt) {
    this.spCrAt = spCrAt;
  }

  public Double getSpTiO2() {
    return spTiO2;
  }

  public void setSpTiO2(Double spTiO2) {
    this.spTiO2 = spTiO2;
  }

  public Double getSpAl2O3() {
    return spAl2O3;
  }

  public void setSpAl2O3(Double spAl2O3) {
    this.spAl2O3 = spAl2O3;
  }

  public Double getSpFeO() {
    return spFeO;
  }

  public void setSpFeO(Double spFeO) {
    this.spFeO = spFeO;
  }

  public Double getSpFe2O3() {
    return spFe2O3;
  }

  public void setSpFe2O3(Double spFe2O3) {
    this.spFe2O3 = spFe2O3;
  }

  public Double getSpMgO() {
    return spMgO;
  }

  public void setSpMgO(Double spMgO) {
    this.spMgO = spMgO;
  }

  public Double getSpCr2O3() {
    return spCr2O3;
  }

  public void setSpCr2O3(Double spCr2O3) {
    this.spCr2O3 = spCr2O3;
  }

  public Double getSpMgNum() {
    return spMgNum;
  }

  public void setSpMgNum(Double spMgNum) {
    this.spMgNum = spMgNum;
  }

  public Double getSpAlR3() {
    return spAlR3;
  }

  public void setSpAlR3(Double spAlR3) {
    this.spAlR3 = spAlR3;
  }

  public Double getSpCrR3() {
    return spCrR3;
  }

  public void setSpCrR3(Double spCrR3) {
    this.spCrR3 = spCrR3;
  }

  public Double getSpFe3R3() {
    return spFe3R3;
  }

  public void setSpFe3R3(Double spFe3R3) {
    this.spFe3R3 = spFe3R3;
  }

  /**
   * Returns the live map rather than a copy, so entries a caller adds or removes change this
   * object directly.
   */
  public Map<String, Object> getAdditionalProperties() {
    return additionalProperties;
  }

  /**
   * HashMap put replaces the value of an existing name, so for a duplicate name the last call
   * wins; null names and null values are accepted.
   */
  public void setAdditionalProperty(String name, Object value) {
    additionalProperties.put(name, value);
  }
}
