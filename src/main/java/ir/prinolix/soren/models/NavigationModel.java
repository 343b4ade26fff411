package ir.prinolix.soren.models;

/** A drawer row: the name of its icon drawable and its title. */
public class NavigationModel {
    private String img;
    private String title;

    public NavigationModel(String img, String title) {
        this.img = img;
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }
}
