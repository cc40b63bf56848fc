package model;

import enums.ModelType;

/**
 * Base of the models shown as tiles in paged grids (see CommonMethods.createNewModel): a tile is
 * either the model itself (Original, with its list position in Indis) or a Previous / Next page
 * tile with a text and an image resource. These fields are view state and are not serialized.
 */
public class BaseModel {

    private transient ModelType modelType = ModelType.Original;
    private transient int indis;
    private transient String text;
    private transient int resource;

    public ModelType getModelType() {
        return modelType;
    }

    public void setModelType(ModelType modelType) {
        this.modelType = modelType;
    }

    public int getIndis() {
        return indis;
    }

    public void setIndis(int indis) {
        this.indis = indis;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getResource() {
        return resource;
    }

    public void setResource(int resource) {
        this.resource = resource;
    }
}
