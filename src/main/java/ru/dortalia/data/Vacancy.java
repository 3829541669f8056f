package ru.dortalia.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a vacancy. It also travels to VacancyFragment as JSON, so every field is read back
 * from what Gson writes.
 */
public class Vacancy {

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("company")
    private String company;

    @Expose
    @SerializedName("salary")
    private String salary;

    @Expose
    @SerializedName("description")
    private String description;

    public Vacancy() {
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCompany() {
        return company;
    }

    public String getSalary() {
        return salary;
    }

    public String getDescription() {
        return description;
    }
}
