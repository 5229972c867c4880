package com.pelvania.tipsoi_smart_attendance.network.people;

/**
 * A person together with the flag telling whether they are allocated to the device on screen:
 * is_allocated is "1" when allocated, "0" otherwise.
 */
public class AllocPeople {
    public String identifier;
    public String name;
    public String photo_url;
    public String description;
    public String is_allocated;

    public AllocPeople(People people, String is_allocated) {
        this.identifier = people.identifier;
        this.name = people.name;
        this.photo_url = people.photo_url;
        this.description = people.description;
        this.is_allocated = is_allocated;
    }
}
