/*
 * Builds an error alert whose expandable section shows a caption above a read-only stack trace.
 * The nested Builder writes title, header, content and trace into one dialog as it is called.
 * build() reads the caption and trace at that moment, so it must be the last call. The caption
 * defaults to "The exception stacktrace was:" unless replaced.
 */
package com.gartenex.apps.spinmelt.ui;

import com.google.common.base.Throwables;

import javafx.scene.control.Alert;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

public class ExceptionDialog extends Alert {

    public ExceptionDialog() {
        super(AlertType.ERROR);
    }

    private String exceptionTitle;
    private String exceptionText;

    public static class Builder {
        private final ExceptionDialog dialog;

        public Builder() {
            dialog = new ExceptionDialog();
            dialog.exceptionTitle = "The exception stacktrace was:";
        }

        public Builder title(String title) {
            dialog.setTitle(title);
            return this;
        }

        public Builder header(String text) {
            dialog.setHeaderText(text);
            // Header text is also copied into the content, so content() must come after header()
            // to override it.
            dialog.setContentText(text);
            return this;
        }

        public Builder exceptionTitle(String subtitle) {
            dialog.setExceptionTitle(subtitle);
            return this;
        }

        public Builder exception(Exception exception) {
            // Besides filling the dialog, this prints the trace to standard error.
            exception.printStackTrace();
            dialog.setExceptionText(Throwables.getStackTraceAsString(exception));
            return this;
        }

        public Builder content(String text) {
            dialog.setContentText(text);
            return this;
        }

        public Alert build() {
            final Label label = new Label(dialog.getExceptionTitle());
            final TextArea textArea = new TextArea(dialog.getExceptionText());
            textArea.setEditable(false);
            // With wrapping off, long trace lines scroll sideways instead of breaking.
            textArea.setWrapText(false);
            textArea.setMaxWidth(Double.MAX_VALUE);
            textArea.setMaxHeight(Double.MAX_VALUE);
            GridPane.setVgrow(textArea, Priority.ALWAYS);
            GridPane.setHgrow(textArea, Priority.ALWAYS);
            final GridPane expContent = new GridPane();
            expContent.setMaxWidth(Double.MAX_VALUE);
            expContent.add(label, 0, 0);
            expContent.add(textArea, 0, 1);

            // Keeps the pane at least 720 pixels wide so the trace area gets room.
            dialog.getDialogPane().setMinWidth(720);
            dialog.getDialogPane().setExpandableContent(expContent);
            // Returns the same dialog each time, and a second build() replaces its expandable
            // content.
            return dialog;
        }
    }

    public String getExceptionTitle() {
        return exceptionTitle;
    }

    public void setExceptionTitle(String exceptionTitle) {
        this.exceptionTitle = exceptionTitle;
    }

    public String getExceptionText() {
        return exceptionText;
    }

    public void setExceptionText(String exceptionText) {
        this.exceptionText = exceptionText;
    }
}
